package com.application.whatsappstory.helper;

/** Details of one saved story image (the galleries keep a list of them). */
public class ImagesDetails {
}
