/*
 * Declares the single execute() call that each start-up step implements.
 */
package com.galvotor.steps;

/**
 * One unit of app start-up work run by AppInitTask. A step that cannot finish throws, so it is not
 * flagged as done and runs again on the next start.
 */
public abstract class Step {
    public abstract void execute() throws Exception;
}
