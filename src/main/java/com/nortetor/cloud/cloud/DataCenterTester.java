/*
 * Fills a queue with 10,000 identical text records, then drains it on a background thread that
 * chains SHA-1 digests, each over the previous digest plus the record's time, type and text. Each
 * digest is printed with the current time, and once the queue is empty the thread blocks in take()
 * forever.
 */
package com.nortetor.cloud.cloud;

import com.nortetor.cloud.cloud.bean.DataCenterRecord;
import com.nortetor.cloud.cloud.upload.util.Utils;

import java.util.concurrent.LinkedBlockingQueue;

public class DataCenterTester {

    private static LinkedBlockingQueue<DataCenterRecord> curData = new LinkedBlockingQueue<>();

    public static void main(String args[]){
        for(int i = 0;i<10000;i++){
            try {
                curData.put(new DataCenterRecord(System.currentTimeMillis(), 4, "eb90ffffffffc1"));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        DataCenterRecord record = curData.take();
                        // The chain starts from an empty string so the first digest does not
                        // include "null".
                        if (lastSha1 == null) {
                            lastSha1 = "";
                        }
                        lastSha1 = Utils.getSha1((lastSha1 + record.time + record.recordType + record.log).getBytes());
                        System.out.println("time:"+System.currentTimeMillis()+"  sha1:"+lastSha1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    static String lastSha1 = null;
}
