/*
 * Wraps CardActionData inside a ServerResponse; data starts as an empty CardActionData, so getData
 * returns non-null unless setData(null) is called.
 */
package com.quareto.orahi.models.travellers;

import com.quareto.orahi.models.ServerResponse;

public class CardActionResponse extends ServerResponse{
    CardActionData data=new CardActionData();
    public CardActionResponse() {
    }

    public CardActionData getData() {
        return data;
    }

    public void setData(CardActionData data) {
        this.data = data;
    }
}
