/*
 * Fragment base that builds a view binding through a supplied inflater function in onCreateView
 * and drops it in onDestroyView.
 */
package ru.pelraro.search.assistant.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function3;
import xsna.ViewBinding;

public class BindingFragment<T extends ViewBinding> extends Fragment {
    private final Function3<LayoutInflater, ViewGroup, Boolean, T> bindingInflater;
    private T _binding;

    public BindingFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends T> bindingInflater) {
        this.bindingInflater = (Function3<LayoutInflater, ViewGroup, Boolean, T>) (Function3) bindingInflater;
    }

    /**
     * Null before onCreateView and after onDestroyView, so use it only while the fragment's view
     * exists.
     */
    public final T getBinding() {
        return this._binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attaching, because the fragment manager adds the returned root view to
        // the container itself.
        this._binding = (T) this.bindingInflater.invoke(inflater, container, false);
        T binding = this._binding;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field lets the destroyed view hierarchy be released while the fragment
        // instance may live on.
        this._binding = null;
    }
}
