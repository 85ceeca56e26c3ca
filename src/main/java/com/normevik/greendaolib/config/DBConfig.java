package com.normevik.greendaolib.config;

/**
 * Names of the database files.
 */
public class DBConfig {
    /**
     * The main database, opened by DBHelper.init.
     */
    public static final String DB_NAME = "elink.db";
}
