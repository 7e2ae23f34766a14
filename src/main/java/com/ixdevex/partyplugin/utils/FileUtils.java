package com.ixdevex.partyplugin.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Paths of the plugin's data files, relative to the server's working folder.
 */
public class FileUtils {

    private static final String MAIN_PATH = "mods/PartyPlugin";
    public static final String PARTIES_PATH = MAIN_PATH + "/parties.json";
    public static final String PLAYER_SETTINGS_PATH = MAIN_PATH + "/player_settings.json";

    public static void ensureMainDirectory() {
        new File(MAIN_PATH).mkdirs();
    }

    /**
     * Returns the file at the path, first writing defaultContent to it when it does not exist.
     */
    public static File ensureFile(String path, String defaultContent) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            Files.writeString(file.toPath(), defaultContent);
        }
        return file;
    }
}
