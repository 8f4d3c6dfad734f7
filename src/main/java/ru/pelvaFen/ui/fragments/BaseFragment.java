package ru.pelvaFen.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the account screens (login, register, forgot password).
 */
public class BaseFragment extends Fragment {
}
