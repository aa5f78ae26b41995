/*
 * Pairs an int tag with an arbitrary payload object, which may be null, for passing one event.
 */
package com.pelvino.xcameracar.model;

public class MessageEvent {


    public int tag;
    public Object obj;


    public MessageEvent(int tag, Object object){
        this.tag = tag;
        this.obj = object;
    }
}
