package com.welvefen.safesky.core.model.datamodel
