package com.x.common;

/**
 * Carried by RequestBean, ApplicationBean and NetInterface as a type only.
 */
public class ChLogUserInfo {
}
