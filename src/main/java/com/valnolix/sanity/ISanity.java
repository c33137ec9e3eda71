/*
 * Declares sanity state: a float sanity value that can be set, added to and subtracted from, plus
 * int counters for looks behind and for ticks inside, in caves and sprinting.
 */
package com.valnolix.sanity;

public interface ISanity {

    float getSanity();
    void setSanity(float sanity);
    void addSanity(float amount);
    void subSanity(float amount);

    int getLooksBehind();
    void setLooksBehind(int value);
    void addLooksBehind();

    int getTicksInside();
    void setTicksInside(int value);
    void addTicksInside(int delta);

    int getTicksInCaves();
    void setTicksInCaves(int value);
    void addTicksInCaves(int delta);

    int getTicksSprinting();
    void setTicksSprinting(int value);
    void addTicksSprinting(int delta);
}
