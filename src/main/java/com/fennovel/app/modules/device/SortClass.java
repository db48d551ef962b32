/*
 * Orders MessageEntity objects by the magnitude of their timestamps, ascending, ignoring sign; -5
 * sorts after 3 because 5 - 3 = 2 gives 1.
 */
package com.fennovel.app.modules.device;

import com.fennovel.app.entitys.MessageEntity;

import java.util.Comparator;

class SortClass implements Comparator<MessageEntity> {
  @Override
  public int compare(MessageEntity object1, MessageEntity object2) {
    // Returns 0 when the absolute timestamps are equal.
    long count = Math.abs(object1.getTimestamps()) - Math.abs(object2.getTimestamps());
    if (count > 0) {
      return 1;
    } else if (count < 0) {
      return -1;
    } else {
      return 0;
    }
  }
}
