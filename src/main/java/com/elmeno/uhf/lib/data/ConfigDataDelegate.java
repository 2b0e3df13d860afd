/*
 * Keeps UHF platform settings as two-level maps, from a category name to parameter names and
 * values, read from and written to small XML files. The constructor fixes three file paths: a
 * saved-settings file in the requested directory or, failing that, the app's private files
 * directory, plus two default files each searched in the caller's directory and then two fixed
 * device directories. getSettings lazily parses the files into caches and answers from saved
 * values first, then module defaults, then common defaults, then the caller's fallback. putSetting
 * and removeSetting change only the saved cache; commit rewrites the whole saved file from it, and
 * clearAllSavedSettings deletes that file.
 */
package com.elmeno.uhf.lib.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ConfigDataDelegate {
    private static final String TAG = "ConfigDataDelegate";

    public static final String SYSTEM_UHF_SETTINGS_DIR = "/system/usr/uhf/settings";
    public static final String UNRECOVERABLE_UHF_SETTINGS_DIR = "/unrecoverable/uhf/settings";
    public static final String SAVE_UHF_SETTINGS_SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Newland/uhf";

    public static final String DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME = "uhf_common_default_settings.xml";

    /**
     * Each cache maps a category, the name attribute of an item element, to that item's parameter
     * names and non-empty values; a null cache means the file was not read, was missing or failed
     * to parse.
     */
    private Map<String,Map<String,String>> mDefaultCommonSettingsCache;
    private Map<String,Map<String,String>> mDefaultModuleSettingsCache;
    private Map<String,Map<String,String>> mSavedSettingsCache;
    /**
     * The two default paths stay null when no matching file was found at construction, which makes
     * the matching load method return null.
     */
    private String mDefaultCommonSettingsFilePath;
    private String mDefaultModuleSettingsFilePath;
    private String mSaveSettingsFilePath;
    /**
     * Used only to find the app's private files directory when the requested save directory cannot
     * be written.
     */
    private Context mContext;

    /**
     * @param context
     * 上下文
     *
     * @param saveFileDirPath
     * 保存设置文件的目录
     * @param saveSettingsFileName
     * 保存设置文件的名称
     *
     * @param defaultSettingsFileDirPath
     * 默认参数文件目录,when client want to customize the default settings.you can overwrite any params of that default settings, both default common settings and the default module settings.
     * @param defaultSettingsFileName
     * 默认参数文件名称,the name of the module default settings file
     */
    public ConfigDataDelegate(Context context,String saveFileDirPath, String saveSettingsFileName,String defaultSettingsFileDirPath, String defaultSettingsFileName ) {
        Log.i(TAG, "ConfigDataDelegate: "+String.format("saveFileDirPath:%s,saveSettingsFileName:%s,defaultSettingsFileDirPath:%s,defaultSettingsFileName:%s", saveFileDirPath, saveSettingsFileName, defaultSettingsFileDirPath, defaultSettingsFileName));
        mContext = context;
        // Here canWrite checks a directory path: an existing directory must be writable, and for a
        // missing one its parent is created if needed and must be writable. Otherwise the saved
        // file keeps the same name but moves to the app's private files directory.
        if (canWrite(saveFileDirPath)) {
            mSaveSettingsFilePath = new File(saveFileDirPath,saveSettingsFileName).getAbsolutePath();
        }else {
            mSaveSettingsFilePath = new File(mContext.getFilesDir(),saveSettingsFileName).getAbsolutePath();
        }
        //指定了普通默认参数文件目录就从该目录查找
        if (fileExists(defaultSettingsFileDirPath, DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME)) {
            // Each default file is looked up on its own and the first match wins: caller's
            // directory, then UNRECOVERABLE_UHF_SETTINGS_DIR, then SYSTEM_UHF_SETTINGS_DIR. So a
            // caller directory holding only the module file still takes the common file from a
            // device directory.
            mDefaultCommonSettingsFilePath = new File(defaultSettingsFileDirPath,DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME).getAbsolutePath();
        } else if (fileExists(UNRECOVERABLE_UHF_SETTINGS_DIR, DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME)) {
            mDefaultCommonSettingsFilePath = new File(UNRECOVERABLE_UHF_SETTINGS_DIR,DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME).getAbsolutePath();
        } else if (fileExists(SYSTEM_UHF_SETTINGS_DIR, DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME)) {
            mDefaultCommonSettingsFilePath = new File(SYSTEM_UHF_SETTINGS_DIR,DEFAULT_UHF_COMMON_SETTINGS_FILE_NAME).getAbsolutePath();
        }

        //指定了模组默认参数文件目录就从该目录查找
        if (fileExists(defaultSettingsFileDirPath, defaultSettingsFileName)) {
            mDefaultModuleSettingsFilePath = new File(defaultSettingsFileDirPath,defaultSettingsFileName).getAbsolutePath();
        } else if (fileExists(UNRECOVERABLE_UHF_SETTINGS_DIR, defaultSettingsFileName)) {
            mDefaultModuleSettingsFilePath = new File(UNRECOVERABLE_UHF_SETTINGS_DIR,defaultSettingsFileName).getAbsolutePath();
        } else if (fileExists(SYSTEM_UHF_SETTINGS_DIR, defaultSettingsFileName)) {
            mDefaultModuleSettingsFilePath = new File(SYSTEM_UHF_SETTINGS_DIR,defaultSettingsFileName).getAbsolutePath();
        }
    }

    /**
     * Only a regular file counts; a directory with that name returns false.
     */
    private boolean fileExists(String dirPath,String fileName){
        File file = new File(dirPath,fileName);
        return file.isFile() && file.exists();
    }

    /**
     * 根据传入的参数分类paramKey和参数名paramName获取uhf平台的配置参数
     * @param paramKey 参数分类
     * @param paramName 参数名称
     * @param defValue 默认值
     * @return from save params or from default params
     */
    public String getSettings(String paramKey, String paramName, String defValue) {
        // A cache that is null or empty is reloaded on every call, so a file that is missing or
        // holds no usable entries is read again each time.
        String sValue = null;
        if (mSavedSettingsCache == null || mSavedSettingsCache.size() == 0){
            loadAllSavedSettings();
        }

        if (mDefaultCommonSettingsCache == null || mDefaultCommonSettingsCache.size() == 0){
            loadDefaultCommonSettings();
        }


        if (mDefaultModuleSettingsCache == null || mDefaultModuleSettingsCache.size() == 0){
            loadDefaultModuleSettings();
        }

        // Example: for paramKey "power" and paramName "temperature", a saved value "60" wins even
        // if both default files also define it; without a saved entry the module default is tried,
        // then the common default, and defValue is returned only when all three lack the pair.
        if (mSavedSettingsCache!=null && mSavedSettingsCache.containsKey(paramKey)) {
            Map<String, String> paramMap = mSavedSettingsCache.get(paramKey);
            if (paramMap.containsKey(paramName)){
                sValue = paramMap.get(paramName);
            }
        }
        if (sValue == null) {
            if(mDefaultModuleSettingsCache!=null && mDefaultModuleSettingsCache.containsKey(paramKey)){
                Map<String,String> paramMap = mDefaultModuleSettingsCache.get(paramKey);
                if (paramMap.containsKey(paramName)){
                    sValue = paramMap.get(paramName);
                }
            }
        }

        if (sValue == null) {
            if(mDefaultCommonSettingsCache!=null && mDefaultCommonSettingsCache.containsKey(paramKey)){
                Map<String,String> paramMap = mDefaultCommonSettingsCache.get(paramKey);
                if (paramMap.containsKey(paramName)){
                    sValue = paramMap.get(paramName);
                }
            }
        }

        if (sValue == null) {
            sValue = defValue;
        }

        Log.i(TAG, "getSettings: "+String.format("paramKey:%s,paramName:%s,defValue:%s,result_value:%s", paramKey, paramName, defValue, sValue));
        return sValue;
    }

    /**
     * Replaces the saved cache with the file's contents, so putSetting or removeSetting changes
     * not yet committed are discarded. Returns the new cache, which is null when the file is
     * missing or cannot be parsed.
     */
    public Map<String,Map<String,String>> loadAllSavedSettings(){
        if (TextUtils.isEmpty(mSaveSettingsFilePath)) {
            return null;
        }

        mSavedSettingsCache = parseConfigFromFile(new File(mSaveSettingsFilePath));
        Log.d(TAG, "--Load saved settings: "+mSaveSettingsFilePath+",complete.");
        return mSavedSettingsCache;
    }

    /**
     * Like loadAllSavedSettings, rereads the common defaults file and replaces its cache; returns
     * null when no common defaults file was found at construction.
     */
    public Map<String,Map<String,String>> loadDefaultCommonSettings(){
        if (TextUtils.isEmpty(mDefaultCommonSettingsFilePath)) {
            return null;
        }

        mDefaultCommonSettingsCache = parseConfigFromFile(new File(mDefaultCommonSettingsFilePath));
        Log.d(TAG, "--Load saved settings: "+mDefaultCommonSettingsFilePath+",complete.");
        return mDefaultCommonSettingsCache;
    }

    /**
     * Same as loadDefaultCommonSettings, for the module defaults file found at construction.
     */
    public Map<String,Map<String,String>> loadDefaultModuleSettings(){
        if (TextUtils.isEmpty(mDefaultModuleSettingsFilePath)) {
            return null;
        }

        mDefaultModuleSettingsCache = parseConfigFromFile(new File(mDefaultModuleSettingsFilePath));
        Log.d(TAG, "--Load saved settings: "+mDefaultModuleSettingsFilePath+",complete.");
        return mDefaultModuleSettingsCache;
    }

    /**
     * 根据paramKey将参数缓存在内存中,需要调用commit()方法将参数提交保存
     * @param paramKey
     *        参数分类,for examples: "module power setting"
     * @param paramName
     *        参数名称,for examples: "temperature"
     * @param sValue
     *        参数的值,for examples: "60"
     * @return this
     */
    public ConfigDataDelegate putSetting(String paramKey, String paramName, String sValue) {
        // A call with an empty category or name changes nothing but still returns this, so chained
        // calls go on. Values stay in memory until commit writes them.
        if (!(TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramName))) {
            Log.d(TAG, "putString, [paramKey]:" + paramKey + ",[paramName]:" + paramName + ",[sValue]:" + sValue);

            // Loading happens only when the cache is null; an empty map left by an earlier call is
            // not reloaded. A missing file leaves the cache null, so a new empty map is created
            // below.
            if (null == mSavedSettingsCache) {
                loadAllSavedSettings();
            }
            if (null == mSavedSettingsCache) {
                mSavedSettingsCache = new HashMap<String, Map<String, String>>();
            }

            Map<String, String> paramMap = mSavedSettingsCache.get(paramKey);
            if (paramMap == null) {
                paramMap = new HashMap<String, String>();
                mSavedSettingsCache.put(paramKey, paramMap);
            }

            // A repeated name in the same category replaces the earlier value. A null or empty
            // value is kept here, but commit writes it as empty text and parseConfigFromFile drops
            // it when the file is read back.
            paramMap.put(paramName,sValue);
        }

        return this;
    }

    /**
     * An empty paramName removes the whole category; otherwise only that parameter goes. Only the
     * in-memory cache changes, and nothing happens if the cache was never created.
     */
    public ConfigDataDelegate removeSetting(String paramKey, String paramName) {
        if (mSavedSettingsCache != null) {
            if (TextUtils.isEmpty(paramName)) {
                mSavedSettingsCache.remove(paramKey);
            }else {
                Map<String,String> paramMap = mSavedSettingsCache.get(paramKey);
                if (paramMap != null) {
                    paramMap.remove(paramName);
                }
            }
        }

        return this;
    }

    /**
     * Deletes the saved file; a missing file counts as success and leaves the cache as it is. The
     * cache is emptied only when the delete succeeds, so on failure the old values stay visible to
     * getSettings.
     */
    public boolean clearAllSavedSettings(){
        boolean clearResult = true;
        File file = new File(mSaveSettingsFilePath);
        if (!file.exists()) {
            return true;
        }

        clearResult = file.delete();
        if (clearResult) {
            if(mSavedSettingsCache != null) {
                mSavedSettingsCache.clear();
            }
        }
        return clearResult;
    }

    private Map<String,Map<String,String>> parseConfigFromFile(File configFile){
        return parseConfigFromFile(configFile.getAbsolutePath());
    }

    /**
     * Parses with DOM. Every item element under the root becomes a category keyed by its trimmed
     * name attribute, and every param element under it becomes an entry with the param's untrimmed
     * name attribute and the value of its first child node. Returns null for a missing file or any
     * parse or read error.
     */
    private Map<String,Map<String,String>> parseConfigFromFile(String configSettingsFile) {
        InputStream in = null;
        try {
            Log.d(TAG, "--Start to parse uhf settings,file: " + configSettingsFile);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            File f = new File(configSettingsFile);
            Map<String,Map<String,String>> map;
            Element element = null;
            if (f.exists()) {
                DocumentBuilder builder = factory.newDocumentBuilder();
                in = new FileInputStream(f);
                Document doc = builder.parse(in);
                element = doc.getDocumentElement();

                /**获取所有的<item>节点的集合  */
                NodeList itemNodeList = element.getElementsByTagName("item");
                /**遍历每一个<item>节点  */
                 map = new HashMap<String,Map<String,String>>();
                // Example: an item named power holding a param temperature with text 60 and an
                // empty param mode yields power mapped to {temperature=60}; mode is skipped
                // because its value is empty.
                for (int i = 0; i < itemNodeList.getLength(); i++) {
                    Element ele = (Element) itemNodeList.item(i);
                    // A missing name attribute gives an empty key, and a later item with the same
                    // name replaces the earlier one's whole map rather than merging with it.
                    String paramKey = ele.getAttribute("name").trim();
                    // getElementsByTagName searches all descendants, so params inside nested items
                    // are also counted under the enclosing item.
                    NodeList paramNodeList = ele.getElementsByTagName("param");

                    /**遍历每一个<param>节点*/
                    if (paramNodeList.getLength() > 0) {
                        Log.d(TAG, "------------------------------------");
                        Log.d(TAG, "paramKey:" + paramKey);
                        Map<String,String> paramMap = new HashMap<String, String>();
                        for (int j = 0; j < paramNodeList.getLength(); j++) {
                            Node paramNode = paramNodeList.item(j);
                            String paramName = ((Element) paramNode).getAttribute("name");
                            String paramValue = null;
                            // When the first child is an element rather than text, its node value
                            // is null and the param is skipped by the check below.
                            if (paramNode.getFirstChild() == null) {
                                paramValue = "";
                            } else{
                                paramValue = paramNode.getFirstChild().getNodeValue();
                            }
                            if (!TextUtils.isEmpty(paramValue)) {
                                paramMap.put(paramName,paramValue);
                            }

                            Log.d(TAG, "paramName: " + paramName + ", paramValue: " + paramValue);
                        }

                        // Items whose params are all empty are left out, so getSettings falls
                        // through to the next source for them.
                        if (paramMap.size() > 0) {
                            map.put(paramKey, paramMap);
                        }
                    }

                }
            } else {
                map = null;
            }

            return map;
        } catch (Exception e) {
            // Errors are logged and reported as null, the same result as a missing file, so
            // callers cannot tell the two apart.
            Log.w(TAG, "Parse uhf settings failed", e);
            return null;
        }finally {
            // Runs on every path, including the returns inside the try, so the input stream is
            // closed after success and failure alike.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "--Parse uhf settings complete.");
        }
    }

    /**
     * Returns true only when the whole document was written and flushed; any exception on the way
     * is logged and gives false.
     */
    public boolean commit(){
        FileOutputStream outputStream = null;
        try {
            File file = new File(mSaveSettingsFilePath);
            // Given the file path, canWrite checks an existing file for write access, or for a new
            // file creates its parent directories and checks the parent.
            if (!canWrite(mSaveSettingsFilePath)) {
                return false;
            }

            // An empty cache leaves the file untouched and returns false, so removing every entry
            // and committing does not clear the saved file; clearAllSavedSettings does that.
            if (mSavedSettingsCache == null || mSavedSettingsCache.size() == 0) {
                return false;
            }

            // The whole cache replaces the file. putSetting loads the saved entries into the
            // cache first, so they are kept.
            outputStream = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "utf-8");
            serializer.startDocument("utf-8", true);
            // The parser reads item elements under whatever root is present, so this root name is
            // not checked on reading.
            serializer.startTag(null, "Settins");

            /**根节点下创建item节点  */
            for (String paramKey : mSavedSettingsCache.keySet()) {
                serializer.startTag(null, "item");
                serializer.attribute(null, "name", paramKey);

                /**添加param节点  */
                Map<String,String> paramMap = mSavedSettingsCache.get(paramKey);
                for (String paramName : paramMap.keySet()) {
                    String paramValue = paramMap.get(paramName);
                    if (paramValue == null) paramValue = "";
                    serializer.startTag(null, "param");
                    serializer.attribute(null, "name", paramName);
                serializer.text(paramValue);
                serializer.endTag(null, "param");
                }

                serializer.endTag(null, "item");
            }

            serializer.endDocument();
            outputStream.flush();

            Log.d(TAG, "--Save settings complete.");
            return true;
        } catch (Exception e) {
            Log.d(TAG, "--Save settings failed.", e);
        }finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {}
            }
        }

        return false;
    }

    /**
     * For an existing path, this reports whether it is writable. For a missing path, it first
     * makes sure the parent exists as a directory, creating missing ones, and reports whether that
     * parent is writable. The path itself is left to be created by the writer. Any exception
     * yields false.
     */
    private boolean canWrite(String dirPath) {
        // An empty or null path gives false.
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File file = new File(dirPath);
        boolean result = false;
        try {
            // An existing path is judged by its own write permission, whether it is a file or a
            // directory.
            if (file.exists()) {
                result = file.canWrite();
            } else if (file.isDirectory()) {
                result = file.mkdirs();
            } else {
                // mkdirs creates every missing ancestor. A path with no parent makes parent null,
                // and the resulting exception is caught, giving false.
                File parent = file.getParentFile();
                if (parent.isDirectory() || parent.mkdirs()) {
                    result = parent.canWrite();
                }
            }
        } catch (Exception e) {}

        return result;
    }
}
