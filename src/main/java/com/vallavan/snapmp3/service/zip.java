/*
 * Declares the class zip in this package, with no fields or methods.
 */
package com.vallavan.snapmp3.service;

public class zip {}
