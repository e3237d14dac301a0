/*
 * Empty class declaring no fields or methods, so it carries no data.
 */
package com.nortetor.open.cloud.bean;

public class RealmTask {
}
