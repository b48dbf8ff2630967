/*
 * Adds nothing of its own; every static API map method is inherited from ApiMapSharedPrefImpl.
 */
package com.drabero.app.common.apimap.config;

public class ApiMap extends ApiMapSharedPrefImpl{
}
