/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.velvilor.vctaa.activity;

public class FeatureActivity {
}
