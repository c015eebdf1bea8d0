/*
 * Supplies the single value of type T that a presenter works from.
 */
package com.syverio.norvirel.mvp;

/**
 * Where the presenter gets the JS call that it shows.
 */
public interface IModelData<T> {

    T getDataContext();
}
