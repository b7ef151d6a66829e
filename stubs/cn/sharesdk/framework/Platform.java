/*
 * Stand-in for ShareSDK (not served by any registry): a platform shared to.
 */
package cn.sharesdk.framework;

public class Platform {
}
