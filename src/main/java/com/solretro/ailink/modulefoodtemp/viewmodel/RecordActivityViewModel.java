/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.ViewModel;

public class RecordActivityViewModel extends ViewModel{
}
