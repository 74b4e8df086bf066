/*
 * Lazily created shared holder for subscription packs keyed by integer, a list of integers and a
 * list of strings, each set and returned as the same object. Every field is null until its setter
 * runs.
 */
package com.valsarex.limeAR.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PacksSubs {
    private static PacksSubs ourInstance;
    LinkedHashMap<Integer, Subscription> packs;
    ArrayList<Integer> packComplex;
    ArrayList<String> subsPack;


    /**
     * Creates the instance on the first call; every later call returns that same instance.
     */
    public static PacksSubs getInstance() {
        if (ourInstance == null){
            ourInstance = new PacksSubs();
        }
        return ourInstance;
    }

    public ArrayList<Integer> getPackComplex() { return packComplex; }

    public LinkedHashMap<Integer, Subscription> getPacks() {
        return packs;
    }

    public ArrayList<String> getSubsPack() {
        return subsPack;
    }

    public void setPacks(LinkedHashMap<Integer, Subscription> packs) {
        this.packs = packs;
    }

    public void setPacksComplex(ArrayList<Integer> packComplex) { this.packComplex = packComplex; }

    public void setSubPack(ArrayList<String> subsPack) {
        this.subsPack = subsPack;
    }

}
