package com.solretro.excellib;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes rows to a spreadsheet file as tab-separated text (which spreadsheet programs open), a
 * title row first; the sheets follow one another in the file.
 */
public class ExcelUtil {

    public static void initExcelSheet(String fileName, String[] titles, String sheetName, int sheetCount) {
        try (Writer writer = new FileWriter(fileName)) {
            writer.write(String.join("\t", titles) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** a file of one sheet */
    public static void initExcel(String fileName, String[] titles, String sheetName) {
        initExcelSheet(fileName, titles, sheetName, 1);
    }

    public static void writeObjListToExcel(List<ProjectBean> list, String fileName) {
        writeObjListToExcel(list, fileName, 0);
    }

    public static void writeObjListToExcel(List<ProjectBean> list, String fileName, int sheetIndex) {
        try (Writer writer = new FileWriter(fileName, true)) {
            for (ProjectBean bean : list) {
                StringBuilder row = new StringBuilder();
                for (String value : bean.getValues()) {
                    if (row.length() > 0) {
                        row.append('\t');
                    }
                    row.append(value == null ? "" : value);
                }
                writer.write(row + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
