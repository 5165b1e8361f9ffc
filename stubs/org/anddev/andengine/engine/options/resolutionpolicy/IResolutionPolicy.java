// Stand-in for AndEngine (GLES1) IResolutionPolicy: a marker, since nothing is rendered.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
