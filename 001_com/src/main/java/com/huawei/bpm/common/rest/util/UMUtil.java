/*
 * Class with no members, so it has no state or behaviour.
 */
package com.huawei.bpm.common.rest.util;

public class UMUtil
{
}
