/*
 * Holds one reader module's configuration, parses a list of them from an XML file, and carries
 * them between processes as a Parcelable. parseUHFModuleInfo builds one object per module element
 * from its child elements. getModuleMap turns the stored mapping string into a map from device
 * model to module type. The copy constructor, the Parcel constructor and writeToParcel all handle
 * the same eight fields, and the two Parcel paths must keep the same order.
 */
package com.elmeno.uhf.lib.adapters;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * UHF configure info.
 */
public class UHFConfigInfo implements Parcelable {
    private static final String TAG = "NL_UHF/UHFConfigInfo";

    public String moduleType;
    public String packageName;
    public String read_lock_action;
    public String settings_action;
    public String service_action;
    public String power_driver;
    public String serial_path;

    /**
     * Raw text of the module_map element as comma-separated model:type pairs, read through
     * getModuleMap.
     */
    private String sModuleMap;

    public UHFConfigInfo() {
    }

    /**
     * Copies every field, including the private mapping string.
     */
    protected UHFConfigInfo(UHFConfigInfo o) {
        moduleType = o.moduleType;
        sModuleMap = o.sModuleMap;
        packageName = o.packageName;
        read_lock_action = o.read_lock_action;
        settings_action = o.settings_action;
        service_action = o.service_action;
        power_driver = o.power_driver;
        serial_path = o.serial_path;
    }

    /**
     * Example: "M1:a,M2:b" gives {M1=a, M2=b}, and a repeated model keeps its last type. An entry
     * without a colon throws inside the loop, so the whole call returns null rather than a partial
     * map. A null mapping string also returns null.
     */
    public Map<String, String> getModuleMap() {
        if (sModuleMap != null) {
            try {
                Map<String, String> map = new HashMap<>();
                String[] modes = sModuleMap.split(",");
                for (String mode : modes) {
                    String[] keyVals = mode.split(":");
                    String deviceModel = keyVals[0];
                    String moduleType = keyVals[1];
                    if(deviceModel!=null) {
                        map.put(deviceModel, moduleType);
                    }
                }
                return map;
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    public UHFConfigInfo(Parcel in) {
        moduleType = in.readString();
        sModuleMap = in.readString();
        packageName = in.readString();
        read_lock_action = in.readString();
        settings_action = in.readString();
        service_action = in.readString();
        power_driver = in.readString();
        serial_path = in.readString();
    }

    /**
     * Returns null when the file does not exist or on any parse failure, and an empty list when
     * the root has no module elements. Otherwise it returns one entry per module in document
     * order.
     */
    public static List<UHFConfigInfo> parseUHFModuleInfo(String filePath) {
        List<UHFConfigInfo> lstInfos = null;
        File mFile = new File(filePath);
        if (!mFile.exists()) {
            return null;
        }
        DocumentBuilderFactory mDocBuilderFactory = DocumentBuilderFactory.newInstance();
        // refuse DTDs so external entities are never resolved, where the parser supports it
        try {
            mDocBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
        }
        DocumentBuilder mDocBuilder;
        InputStream mInputStream = null;
        try {
            mDocBuilder = mDocBuilderFactory.newDocumentBuilder();
            mInputStream = new FileInputStream(mFile);
            Document mDoc = mDocBuilder.parse(mInputStream);
            Element root = mDoc.getDocumentElement();
            // Matches module elements at any depth under the root, not only direct children.
            NodeList nodeList = root.getElementsByTagName("module");

            lstInfos = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                NodeList nls_module_map = element.getElementsByTagName("module_map");
                NodeList nls_package = element.getElementsByTagName("package");
                NodeList nls_read_lock_action = element.getElementsByTagName("read_lock_action");
                NodeList nls_settings_action = element.getElementsByTagName("settings_action");
                NodeList nls_service_action = element.getElementsByTagName("service_action");
                NodeList nls_power_driver = element.getElementsByTagName("power_driver");
                NodeList nls_serial_path = element.getElementsByTagName("serial_path");

                // Only the first match of each child name is used. If a module lacks any of the
                // seven children, the node here is null, the next lines throw, and the catch
                // discards the whole list.
                Node node_module_map = nls_module_map.item(0);
                Node node_package = nls_package.item(0);
                Node node_read_lock_action = nls_read_lock_action.item(0);
                Node node_settings_action = nls_settings_action.item(0);
                Node node_service_action = nls_service_action.item(0);
                Node node_power_driver = nls_power_driver.item(0);
                Node node_serial_path = nls_serial_path.item(0);

                // An element with no child node becomes an empty string; otherwise only the first
                // child node's value is read.
                String module_map = node_module_map.getFirstChild() == null ? "" : node_module_map.getFirstChild().getNodeValue();
                String package_name = node_package.getFirstChild() == null ? "" : node_package.getFirstChild().getNodeValue();
                String read_lock_action = node_read_lock_action.getFirstChild() == null ? "" : node_read_lock_action.getFirstChild().getNodeValue();
                String settings_action = node_settings_action.getFirstChild() == null ? "" : node_settings_action.getFirstChild().getNodeValue();
                String service_action = node_service_action.getFirstChild() == null ? "" : node_service_action.getFirstChild().getNodeValue();
                String power_driver = node_power_driver.getFirstChild() == null ? "" : node_power_driver.getFirstChild().getNodeValue();
                String serial_path = node_serial_path.getFirstChild() == null ? "" : node_serial_path.getFirstChild().getNodeValue();

                // moduleType is not set from the file and stays null here.
                UHFConfigInfo info = new UHFConfigInfo();
                info.sModuleMap = module_map;
                info.packageName = package_name;
                info.read_lock_action = read_lock_action;
                info.settings_action = settings_action;
                info.service_action = service_action;
                info.power_driver = power_driver;
                info.serial_path = serial_path;
                Log.d(TAG, "----------------------------------------------------------------------------");
                Log.d(TAG, "UHF config module_map : " + module_map);
                Log.d(TAG, "UHF config package_name : " + package_name);
                Log.d(TAG, "UHF config read_lock_action : " + read_lock_action);
                Log.d(TAG, "UHF config settings_action : " + settings_action);
                Log.d(TAG, "UHF config service_action : " + service_action);
                Log.d(TAG, "UHF config power_driver : " + power_driver);
                Log.d(TAG, "UHF config serial_path : " + serial_path);
                Log.d(TAG, "----------------------------------------------------------------------------");

                lstInfos.add(info);
            }
        } catch (Exception e) {
            Log.w(TAG, "parse uhf module config failed", e);
            // A failure partway through returns null, not the modules parsed so far.
            lstInfos = null;
        } finally {
            // Closing in finally releases the file on both success and failure.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lstInfos;
    }

    public static final Parcelable.Creator<UHFConfigInfo> CREATOR = new Parcelable.Creator<UHFConfigInfo>() {
        @Override
        public UHFConfigInfo createFromParcel(Parcel source) {
            return new UHFConfigInfo(source);
        }

        @Override
        public UHFConfigInfo[] newArray(int size) {
            return new UHFConfigInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleType);
        dest.writeString(sModuleMap);
        dest.writeString(packageName);
        dest.writeString(read_lock_action);
        dest.writeString(settings_action);
        dest.writeString(service_action);
        dest.writeString(power_driver);
        dest.writeString(serial_path);
    }
}
