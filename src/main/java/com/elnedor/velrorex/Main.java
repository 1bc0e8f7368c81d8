package com.elnedor.velrorex;

/**
 * The launcher activity: the camera screen itself.
 */
public class Main extends camera.CameraActivity
{
}
