/*
 * Base Service type that RollloServiceClient accepts as the class to start and bind.
 */
package com.garravo.dialer.services;

import android.app.Service;

public abstract class RollloService extends Service {
}
