/*
 * Tells MIUI and EMUI system builds apart from all others by checking for build properties that
 * are specific to each vendor. Above API level 25 it reads the properties through reflection on
 * the hidden SystemProperties class. At that level or below it parses the system build.prop file
 * directly. In both paths MIUI wins when markers of both kinds are present, and OTHER is the
 * answer when none are found or the file cannot be read.
 */
package com.zaltanix.shiptracker.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class RomUtil {

    public enum RomType {
        MIUI,
        EMUI,
        OTHER
    }

    public static RomType detectRom() {
        RomType romType;
        // The API level decides the source of the properties, not the kind of ROM.
        if (Build.VERSION.SDK_INT > 25) {
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code", ""))
                    || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""))
                    || !TextUtils.isEmpty(getSystemProperty("ro.miui.internal.storage", ""))) {
                romType = RomType.MIUI;
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level", ""))
                    || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))
                    || !TextUtils.isEmpty(getSystemProperty("ro.confg.hw_systemversion", ""))) {
                romType = RomType.EMUI;
            } else {
                romType = RomType.OTHER;
            }
        } else {
            // Set before the file is read, so an IOException still returns OTHER.
            romType = RomType.OTHER;
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                final Properties prop = new Properties();
                prop.load(in);
                if (prop.containsKey("ro.build.version.emui")
                        || prop.containsKey("ro.build.hw_emui_api_level")
                        || prop.containsKey("ro.confg.hw_systemversion")) {
                    romType = RomType.EMUI;
                }
                // This check runs after the EMUI one and overwrites it, giving MIUI the same
                // priority as in the reflection path.
                if (prop.containsKey("ro.miui.ui.version.code")
                        || prop.containsKey("ro.miui.ui.version.name")
                        || prop.containsKey("ro.miui.internal.storage")) {
                    romType = RomType.MIUI;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return romType;
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    private static String getSystemProperty(String propName, String def) {
        // Any reflection failure returns the caller's default, which the callers pass as empty, so
        // a property that cannot be read counts as absent; get is static, so the object passed to
        // invoke is ignored.
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesCls.getMethod("get", String.class, String.class);
            return (String) get.invoke(systemPropertiesCls, propName, def);
        } catch (Exception e) {
            return def;
        }
    }

}
