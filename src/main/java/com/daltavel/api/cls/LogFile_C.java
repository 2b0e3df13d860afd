/*
 * Writes diagnostic text to a log file, to the console, or both, as chosen by per-instance flags.
 * LOGLINE and LOG send console output through the static DEBUG and file output through Logtoline
 * or Logto. Both file writers open the file on demand through NewOrOpenFile whenever none is open.
 * NewOrOpenFile builds a "log/" folder path, opens the stream in append mode and writes two
 * separator rows. file_V and fs_V are the shared state, and CloseLogFile releases them.
 */
package com.daltavel.api.cls;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile_C {

    //true 可打印到控制台
    boolean islogd = false;

    //true 可打印到日志文件
    boolean islogfile = true;

    //打印时间
    boolean isprintftime = false;

    //续写
    boolean isappend = true;

    /**
     * This field is private and has no setter here, so DEBUG always uses Log.d and Init always
     * targets the Android storage root.
     */
    private static boolean isAndroidPLAM = true;
    // 空间存储
    public final String ExternalStorage="exstorage";

    /**
     * file_V doubles as the "is open" marker: the writers reopen whenever it is null.
     */
    File file_V = null;
    FileOutputStream fs_V = null;

    String defaultpath = "./";
    String filename = "";

    public LogFile_C(){
    }

    /**
     * Console and file output are independent, so with the defaults only the file is written, and
     * each line ends in CRLF.
     */
    public void LOGLINE(String textline){
        if(islogd)
            DEBUG(textline,"","");
        if(islogfile)
            Logtoline(textline);
    }

    /**
     * F_ex is dereferenced, so it must be non-null.
     */
    public void LOGLINE(Exception F_ex, Object F_obj)
    {
        String stackstr = "";
        // 检测 Object 是否 null，如果是，转换成 string 类型就是 "null"，而不是 "" 空
        if(F_obj != null)
            stackstr = StackTrace(F_obj.getClass());

        LOGLINE("exstr:" + F_ex.toString() + " " + "exMsg:" + F_ex.getMessage() + "\n" + stackstr);
    }

    public static void DEBUG(Exception F_ex, Object F_obj)
    {
        String stackstr = "";
        // 检测 Object 是否 null，如果是，转换成 string 类型就是 "null"，而不是 "" 空
        if(F_obj != null)
            stackstr = StackTrace(F_obj.getClass());

        // 总是输出
        DEBUG("exstr:" + F_ex.toString() + " " + "exMsg:" + F_ex.getMessage() + "\n" + stackstr,"","");
    }

    /**
     * head is used only off Android and andoridhead only on it; LOGLINE and LOG pass empty strings
     * for both.
     */
    public static void DEBUG(String textline,String head,String andoridhead){
        if (isAndroidPLAM) {
            Log.d(andoridhead, textline);
        } else {
            System.out.println(head + textline);
        }
    }

    /**
     * Unlike LOGLINE, this writes no line terminator, so consecutive calls run together.
     */
    public void LOG(String textline){
        if(islogd)
            DEBUG(textline,"","");
        if(islogfile)
            Logto(textline);
    }

    public String CurPath(){
        return System.getProperty("user.dir");
    }

    public static String StackTrace(Class F_claz) {
        int n, i;
        String filenamestr = "", mtdstr = "", stackstr = "";
        StackTraceElement traceElements[] = Thread.currentThread().getStackTrace();//得到堆栈信息
        for (i = 0;i < traceElements.length; i++)//遍历信息。
        {
            // Matches names exactly, so nested classes (names containing '$') are excluded; each
            // match adds "file method line", and the result is "" when none match.
            if(traceElements[i].getClassName().equals(F_claz.getName()))//筛选流程，
            {
                filenamestr = traceElements[i].getFileName();
                mtdstr = traceElements[i].getMethodName();
                n = traceElements[i].getLineNumber();
                stackstr += filenamestr + " " + mtdstr + " " + n + "\n";
            }
        }
        return stackstr;
    }

    public String getNowstr(){
        SimpleDateFormat simpleDateFormat;
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    //path: /xxx/xx
    private boolean Createpath(String path){
        // 创建日志文件夹
        File Dir_V = new File(path);
        boolean ifCreated_V = false;
        if (!Dir_V.exists() || !Dir_V.isDirectory()) {
            // mkdir creates only the last path segment and returns false if the folder exists or
            // creation fails; callers ignore the result.
            ifCreated_V = Dir_V.mkdir();
        }
        return ifCreated_V;
    }
    public void Init(String F_filename){
        if(isAndroidPLAM){
            // This absolute root is handled by the last branch, giving
            // /storage/emulated/0/log/<name>.txt.
            NewOrOpenFile(F_filename,"/storage/emulated/0");
        }
        else{
            NewOrOpenFile(F_filename,"");
        }
    }

    //logpath: 只输入路径，不带文件名；默认为空
    //        路径格式：空间类型/xxx/xx/
    //            空间类型为空时，有pc属性为当前路径，无pc属性为内部存储
    //            空间类型固定字符串：exstorage，表示外部存储
    public void NewOrOpenFile(String F_filename,String logpath){
        try {
            // pc winx属性以"/"结尾
            String culdirstr = CurPath();
            // Normalizes both paths to start and end with '/'; for example, "/data" becomes
            // "/data/" and "exstorage" becomes "/exstorage/".
            if(!culdirstr.isEmpty() && !culdirstr.endsWith("/"))
                culdirstr += "/";
            if(!logpath.isEmpty() && !logpath.endsWith("/"))
                logpath += "/";
            // andorid物理以"/"开头
            if(!culdirstr.isEmpty() && !culdirstr.startsWith("/"))
                culdirstr = "/" + culdirstr;

            if(!logpath.isEmpty() && !logpath.startsWith("/"))
                logpath = "/" + logpath;

            // 文件名为空也要处理
            String filenametmp = "";
            if(F_filename.isEmpty())
                filenametmp = "ModuleAPI_J_log";
            else
                filenametmp = F_filename;

            // 分情况讨论
            // 路径为空，内部空间，找相对路径
            if(logpath.isEmpty()){
                String localadd_V = "";
                if(culdirstr.isEmpty())
                    localadd_V = defaultpath + "log/";
                else
                    localadd_V = culdirstr+ "log/";
                Createpath(localadd_V);
                file_V = new File(localadd_V + filenametmp + ".txt");
            }
            // 路径为ExternalStorage，外部空间，找相对路径
            else if(logpath.equals("/" + ExternalStorage + "/")){
                String localadd_V = culdirstr + "log/";
                Createpath(localadd_V);
                file_V = new File(localadd_V + filenametmp + ".txt");
            }
            //路径为特殊路径，内部空间，找绝对路径
            else{
                String localadd_V = logpath + "log/";
                Createpath(localadd_V);
                file_V = new File(localadd_V + filenametmp + ".txt");
            }

            // The two separator rows mark each opening within the appended file.
            fs_V = new FileOutputStream(file_V, isappend);
            Logtoline("##################################################################");
            Logtoline("##################################################################");
        } catch (Exception e) {
            DEBUG(e, LogFile_C.class);
            // Resetting both fields makes the next write retry opening the file.
            file_V = null;
            fs_V = null;
        }
    }

    public void CloseLogFile(){
        if (file_V != null)
               file_V = null;
            // fs_V is closed but not cleared; because file_V is now null, the next write reopens
            // it and replaces it.
            if (fs_V != null) {
                try {
                    fs_V.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    private boolean Logtoline(String textline) {
        boolean writeres = false;
        if (file_V == null) {
            // Opening on demand uses filename, which is empty by default and so becomes
            // ModuleAPI_J_log, and an empty path, so the file lands under <working dir>/log/
            // rather than the Init location.
            NewOrOpenFile(filename,"");
        }
        if (file_V != null) {
            textline += "\r\n";
            if(isprintftime){
                textline = getNowstr();
            }
            try {

                // 写字节数组数据
                if(fs_V != null){
                    // getBytes uses the platform default charset.
                    fs_V.write(textline.getBytes());
                }
                writeres = true;
            } catch (Exception e) {
                writeres = false;
            }
        }
        return writeres;
    }

    private boolean Logto(String textline) {
        boolean writeres = false;
        if (file_V == null) {
            NewOrOpenFile(filename,"");
        }
        if (file_V != null) {
            if(isprintftime){
                textline = getNowstr();
            }else{
                // A null textline becomes the text "null" here instead of failing in getBytes.
                textline = "" + textline;
            }
            try {
                if(fs_V != null){
                    fs_V.write(textline.getBytes());
                }
                writeres = true;
            } catch (Exception e) {
                writeres = false;
            }
        }
        return writeres;
    }
}
