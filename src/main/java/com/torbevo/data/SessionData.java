/*
 * An empty Serializable type that carries no fields and no behaviour.
 */
package com.torbevo.data;

import java.io.Serializable;

public class SessionData implements Serializable {
}
