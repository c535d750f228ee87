/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLocalStorage, the base of GSLocalStorage; none of
 * its members is called by the project.
 */
package org.cocos2dx.lib;

public class Cocos2dxLocalStorage {
}
