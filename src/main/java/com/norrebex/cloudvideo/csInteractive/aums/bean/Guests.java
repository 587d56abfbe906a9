package com.norrebex.cloudvideo.csInteractive.aums.bean;

/**
 * One entry of Data.guests (the guest list of /guest/getGuests). Nothing reads its fields yet.
 */
public class Guests {
}
