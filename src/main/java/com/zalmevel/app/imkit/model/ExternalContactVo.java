/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.zalmevel.app.imkit.model;

public class ExternalContactVo {

}
