/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtemex.bjo2o.http;

public class JsonParse {

}
