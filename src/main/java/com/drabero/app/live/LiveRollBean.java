/*
 * Empty bean class in the live package, with no fields or methods.
 */
package com.drabero.app.live;

public class LiveRollBean {
}
