/*
 * Receives a card read's outcome: card data, an error, or a result map.
 */
package com.solnorix.etc.card2;

import com.tdw.gz.hcb.UserCard;

import java.util.Map;

public interface ReadCallback {
    void onCardRead(UserCard userCard);

    void onError(Exception e);
    void onResult(Map map);
}
