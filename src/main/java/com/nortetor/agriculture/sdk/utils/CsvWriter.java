package com.nortetor.agriculture.sdk.utils;

import com.opencsv.CSVWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes a new CSV file (replacing any old one) record by record; each record reaches the file at
 * once, and endRecord closes the file after the last one.
 */
public class CsvWriter {
    private final CSVWriter mWriter;

    public CsvWriter(String fileName) throws IOException {
        mWriter = new CSVWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
    }

    public void writeRecord(String[] values) throws IOException {
        // false quotes only the fields that need it, not every field.
        mWriter.writeNext(values, false);
        mWriter.flush();
    }

    public void endRecord() throws IOException {
        // Closes the file; no record may follow.
        mWriter.close();
    }
}
