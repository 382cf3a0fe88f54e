package com.application.whatsappstory.listener;

import java.io.File;
import java.util.ArrayList;

public interface HelperListener {

    /** Called on the main thread with the current status files. */
    void onHelperFinished(ArrayList<File> list);
}
