/*
 * Declares four shared string constants that can be read through the interface or through any
 * class that implements it.
 */
package com.peldelin.utils;

public interface ConstantsHabits {
    String PACKAGE = "habits";
    String DATABASE_NAME = "Daily-habits";
    String PREFS_NAME = "habits_preferences";
    String APP_STORAGE_DIRECTORY_SB_SYNC = "db_sync";
}
