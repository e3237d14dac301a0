/*
 * Holds the app-wide flight-data filter in one eagerly created singleton: an optional date range
 * plus three lists of selected ground, plane and user entries. The first setStartDate or
 * setEndDate call creates the range object, and the date getters return an empty string until
 * then. getFilterGroups turns the current selections into a JSON object of id arrays, and reset
 * clears everything at once.
 */
package com.nortetor.agriculture.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightDataFilterManager {
    /**
     * Null means no date range is active; the getters test for it instead of creating one.
     */
    private FlightDataFilterTimeRange filterTimeRange = null;
    private List<FilterGroupInfo> users = new ArrayList<>();
    private List<FilterGroupInfo> planes = new ArrayList<>();
    private List<FilterGroupInfo> grounds = new ArrayList<>();

    private FlightDataFilterManager(){

    }

    private static FlightDataFilterManager sInstance = new FlightDataFilterManager();

    public static FlightDataFilterManager getInstance(){
        return sInstance;
    }

    public void setStartDate(int year, int month, int day){
        // Either date setter may come first; whichever runs first creates the shared range object.
        if(filterTimeRange == null){
            filterTimeRange = new FlightDataFilterTimeRange();
        }
        filterTimeRange.setStartDate(year, month, day);
    }

    public String getStartDate(){
        return filterTimeRange == null ? "" : filterTimeRange.getStartDate();
    }

    public String getStartDateStamp(){
        return filterTimeRange == null ? "" : filterTimeRange.getStartTimestamp();
    }

    public void setEndDate(int year, int month, int day){
        if(filterTimeRange == null){
            filterTimeRange = new FlightDataFilterTimeRange();
        }
        filterTimeRange.setEndDate(year, month, day);
    }

    public String getEndDate(){
        return filterTimeRange == null ? "" : filterTimeRange.getEndDate();
    }

    public String getEndDateStamp(){
        return filterTimeRange == null ? "" : filterTimeRange.getEndTimestamp();
    }

    /**
     * Clears the range's own dates before dropping it, so a later setter starts from a fresh
     * object.
     */
    public void resetTimeRange(){
        if(filterTimeRange != null){
            filterTimeRange.resetStartAndEndDate();
            filterTimeRange = null;
        }
    }


    /* groups begin */
    public void addFilterGroup(FilterGroupInfo groupInfo) {
        // Null is ignored, and nothing stops the same entry from being added twice.
        if(groupInfo != null){
            grounds.add(groupInfo);
        }
    }

    public void delFilterGroup(FilterGroupInfo groupInfo) {
        // FilterGroupInfo does not override equals, so remove matches by reference and only the
        // same instance that was added is removed.
        if(groupInfo != null){
            grounds.remove(groupInfo);
        }
    }

    public void addFilterPlane(FilterGroupInfo groupInfo) {
        if(groupInfo != null){
            planes.add(groupInfo);
        }
    }

    public void delFilterPlane(FilterGroupInfo groupInfo) {
        if(groupInfo != null){
            planes.remove(groupInfo);
        }
    }

    public void addFilterUser(FilterGroupInfo groupInfo){
        if(groupInfo != null){
            users.add(groupInfo);
        }
    }

    public void delFilterUser(FilterGroupInfo groupInfo){
        if(groupInfo != null){
            users.remove(groupInfo);
        }
    }

    /**
     * These getters hand out the live lists, so changes a caller makes alter the filter directly.
     */
    public List<FilterGroupInfo> getUsers() {
        return users;
    }

    public List<FilterGroupInfo> getPlanes() {
        return planes;
    }

    public List<FilterGroupInfo> getGrounds() {
        return grounds;
    }

    /**
     * Keys appear only for non-empty lists, and each array holds the _id strings in selection
     * order; with no selections the result is an empty object. For example, two planes with ids a
     * and b give {"planes":["a","b"]}. A JSONException is printed and leaves that key out.
     */
    public JSONObject getFilterGroups(){
        JSONObject jsonObject = new JSONObject();

        if(grounds != null && !grounds.isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray();
                for(int i = 0; i < grounds.size(); i++){
                    jsonArray.put(grounds.get(i)._id);
                }
                jsonObject.put("grounds", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(planes != null && !planes.isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray();
                for(int i = 0; i < planes.size(); i++){
                    jsonArray.put(planes.get(i)._id);
                }
                jsonObject.put("planes", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(users != null && !users.isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray();
                for(int i = 0; i < users.size(); i++){
                    jsonArray.put(users.get(i)._id);
                }
                jsonObject.put("users", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public void reset(){
        // Unlike resetTimeRange, the range object is dropped without calling resetStartAndEndDate
        // on it.
        if(filterTimeRange != null)
            filterTimeRange = null;
        users.clear();
        planes.clear();
        grounds.clear();
    }


    /* groups end*/
}
