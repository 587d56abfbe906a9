/*
 * Declares an empty adapter class with no fields or behaviour.
 */
package com.norrebex.cloudvideo.common.activity.my;

public class NetworkMatchingCameraExpandableListAdapter
{
}
