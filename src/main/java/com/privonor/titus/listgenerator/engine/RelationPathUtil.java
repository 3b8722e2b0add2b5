/*
 * Declares only a public no-argument constructor with an empty body.
 */
package com.privonor.titus.listgenerator.engine;

public class RelationPathUtil{

    public RelationPathUtil(){

    }
}
