/*
 * Empty class with no members, state or calls.
 */
package com.zalmevel.app.businesslib.module.position.client;

public class PositionClient {
}
