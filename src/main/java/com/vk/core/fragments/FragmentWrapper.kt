package com.vk.core.fragments

import androidx.fragment.app.Fragment

/** The fragment a catalog's views are made for. */
class FragmentWrapper(val fragment: Fragment)
