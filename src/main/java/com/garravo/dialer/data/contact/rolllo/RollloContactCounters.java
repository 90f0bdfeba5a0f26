/*
 * Holds how often and when a contact was last reached, with setters called while a contact is
 * built and an encoder that writes both values into one JSON object.
 */
package com.garravo.dialer.data.contact.rolllo;

import com.garravo.dialer.data.contact.ContactCounters;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class RollloContactCounters implements ContactCounters, Jsonable {
  private int timesContacted;
  private long lastContacted;

  @Override
  public int getTimesContacted() {
    return timesContacted;
  }

  @Override
  public long getLastContacted() {
    return lastContacted;
  }

  public void setTimesContacted(int timesContacted) {
    this.timesContacted = timesContacted;
  }

  public void setLastContacted(long lastContacted) {
    this.lastContacted = lastContacted;
  }

  @Override
  public JsonData encode() throws JSONException {
    // Both keys are always written, so zero defaults appear in the output as well.
    final JSONObject obj = new JSONObject();
    obj.put("timesContacted", timesContacted);
    obj.put("lastContacted", lastContacted);
    return JsonData.newJsonMergedObject(obj);
  }
}
