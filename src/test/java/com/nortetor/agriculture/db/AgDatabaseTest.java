/*
 * Writes a flight record, a sub-task and an offline drone password through the app's Room
 * database, closes it, and opens a second instance on the same database name to read them back.
 * The checks cover nested fields, a second save replacing the first, a missing key giving null,
 * and deletion.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Room;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.model.SubTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's Room database keeps what the work screens save in it when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AgDatabaseTest {

    @Test
    public void keepsFlightDataSubTaskAndDronePasswordAcrossRestart() {
        // The app's own instance is used for writing, so the records land in the file named by
        // AppContext.DATABASE_NAME.
        AgDatabase db = AppContext.getInstance().getDataBase();

        FlightDataRecord flight = new FlightDataRecord();
        flight.setId("flight-1");
        flight.setPath("/records/flight-1.csv");
        flight.setFlightGpsData("[[30.1,120.2]]");
        db.flightDataDao().save(flight);

        SubTaskRecord subTask = new SubTaskRecord();
        subTask.setId("sub-1");
        subTask.setTaskId("task-1");
        subTask.setBoomid("boom-1");
        subTask.setStart(1000L);
        subTask.setEnd(2000L);
        SubTask.Airline airline = new SubTask.Airline();
        airline.start = 3;
        airline.end = 9;
        // The Airline object is stored along with its sub-task, and its start of 3 and end of 9
        // are read back after reopening.
        subTask.setAirline(airline);
        db.subTaskDao().save(subTask);

        OfflineDronePwdData pwd = new OfflineDronePwdData();
        pwd.setBoomid("boom-1");
        pwd.setPassword("1234");
        pwd.setLock(0);
        db.offlineDronePwdDao().save(pwd);
        // A second save for the same drone replaces the first.
        pwd.setPassword("5678");
        pwd.setLock(1);
        db.offlineDronePwdDao().save(pwd);
        // Closing before reopening makes the second instance read what was written rather than
        // share the first instance's connection.
        db.close();

        // allowMainThreadQueries is needed because the DAO calls below run directly on the test
        // thread.
        AgDatabase reopened = Room.databaseBuilder(AppContext.getInstance(), AgDatabase.class,
                AppContext.DATABASE_NAME).allowMainThreadQueries().build();

        FlightDataRecord loadedFlight = reopened.flightDataDao().load("flight-1");
        assertEquals("/records/flight-1.csv", loadedFlight.getPath());
        assertEquals("[[30.1,120.2]]", loadedFlight.getFlightGpsData());

        // Looked up by task id, not by sub-task id.
        SubTaskRecord loadedSubTask = reopened.subTaskDao().selectByTaskId("task-1");
        assertEquals("sub-1", loadedSubTask.getId());
        assertEquals("boom-1", loadedSubTask.getBoomid());
        assertEquals(2000L, loadedSubTask.getEnd());
        assertEquals(3, loadedSubTask.getAirline().start);
        assertEquals(9, loadedSubTask.getAirline().end);

        OfflineDronePwdData loadedPwd = reopened.offlineDronePwdDao().load("boom-1");
        // Only the second save's values, 5678 and lock 1, remain for boom-1.
        assertEquals("5678", loadedPwd.getPassword());
        assertEquals(1, loadedPwd.getLock());
        // A drone id that was never saved yields null rather than an exception.
        assertNull(reopened.offlineDronePwdDao().load("boom-2"));

        // The sub-task goes once the server confirmed its end.
        reopened.subTaskDao().deleteBySubTaskId("sub-1");
        // Only one sub-task was saved here, so deleting it leaves the table empty.
        assertTrue(reopened.subTaskDao().selectAll().isEmpty());
        reopened.close();
    }
}
