package com.nortetor.agriculture.sdk.utils;

import com.opencsv.CSVReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a CSV file row by row: first its header row, then one record at a time. A column past the
 * end of the current record reads as "".
 */
public class CsvReader {
    private final CSVReader mReader;
    private String[] mHeaders = new String[0];
    private String[] mValues = new String[0];

    public CsvReader(String fileName) throws IOException {
        // UTF-8 whatever the platform default is.
        mReader = new CSVReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
    }

    public boolean readHeaders() throws IOException {
        String[] row = mReader.readNext();
        // An empty file leaves no headers and returns false.
        mHeaders = row == null ? new String[0] : row;
        return row != null;
    }

    public String[] getHeaders() {
        return mHeaders;
    }

    public boolean readRecord() throws IOException {
        String[] row = mReader.readNext();
        if (row == null) {
            mValues = new String[0];
            // The file is closed at end of input, so a false return is final.
            mReader.close();
            return false;
        }
        mValues = row;
        return true;
    }

    public String get(int columnIndex) {
        // Indexes past the end and null cells read as "". A negative index still throws
        // ArrayIndexOutOfBoundsException.
        return columnIndex < mValues.length && mValues[columnIndex] != null ? mValues[columnIndex] : "";
    }
}
