package com.app.appbase;

/**
 * Base of every request model; WebRequest sends its public fields as the JSON body.
 */
public class AppBaseRequestModel {
}
