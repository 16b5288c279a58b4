package com.solnorix.model;

import java.io.Serializable;

/**
 * Base of the server's beans: each carries its record id.
 */
public class BaseBean implements Serializable {
    public long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
