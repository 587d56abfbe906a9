/*
 * Adds no fields or methods to BaseResult; it exists only as its own type.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class LiveStartResult extends BaseResult {
}
