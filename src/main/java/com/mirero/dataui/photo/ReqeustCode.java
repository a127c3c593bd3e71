/*
 * Three consecutive int request codes, named for gallery, capture and crop.
 */
package com.mirero.dataui.photo;

public interface ReqeustCode {
    int FROM_GALLERY = 0xA2014;
    int FROM_CAPTURE = 0xA2015;
    int FROM_CROP = 0xA2016;
}
