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

    /** @return false when the file could not be written */
    public static boolean initExcelSheet(String fileName, String[] titles, String sheetName, int sheetCount) {
        try (Writer writer = new FileWriter(fileName)) {
            writer.write(String.join("\t", titles) + "\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** a file of one sheet */
    public static boolean initExcel(String fileName, String[] titles, String sheetName) {
        return initExcelSheet(fileName, titles, sheetName, 1);
    }

    public static boolean writeObjListToExcel(List<ProjectBean> list, String fileName) {
        return writeObjListToExcel(list, fileName, 0);
    }

    /** @return false when the rows could not all be written */
    public static boolean writeObjListToExcel(List<ProjectBean> list, String fileName, int sheetIndex) {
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
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
