/*
 * Extension that suspends on the loader's load and returns its untyped result.
 */
package com.galleza.soulmatch

import unnamed.NewUserPkgLoader

suspend fun NewUserPkgLoader.loadNewUserPkg(): Any? = load()
