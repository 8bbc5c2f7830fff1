/*
 * Gives the base gimbal service its link intents by handing the title and URL to a Router built on
 * the application context.
 */
package com.galvotor.mrsspring14.services;

import android.content.Intent;

import com.galvotor.gimbal.services.BaseGalvotorGimbalService;
import com.galvotor.util.Router;

public class GalvotorGimbalService extends BaseGalvotorGimbalService {
    @Override
    public Intent getLinkIntent(String title, String url) {
        return new Router(getApplicationContext()).getLinkIntent(title, url);
    }
}
