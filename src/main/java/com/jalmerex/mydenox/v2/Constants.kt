/*
 * Intent extra keys that MainActivity reads on creation and on new intents.
 */
package com.jalmerex.mydenox.v2

const val OBJECT_ID = "objectId"
const val SHARED_TEXT = "sharedText"
