package com.nortetor.appbase.model.base;

import java.io.Serializable;

/**
 * Base of the data objects the app reads from its service and lists.
 */
public class Entity implements Serializable {
}
