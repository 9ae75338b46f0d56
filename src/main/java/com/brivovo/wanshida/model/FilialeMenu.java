/*
 * Three-level menu model: a first-level name owns a list of second-level entries, and each of
 * those owns a list of third-level entries carrying city and district names. SeconedLevel and
 * ThirdLevel are inner, non-static classes, so each instance needs an enclosing FilialeMenu and is
 * created as menu.new SeconedLevel(). A second-level entry keeps its own copy of the first-level
 * name, which nothing here keeps in step with the parent's.
 */
package com.brivovo.wanshida.model;

import java.util.List;

@SuppressWarnings("serial")
public class FilialeMenu {
		private String firstLevelName;
		
		public String getFirstLevelName() {
			return firstLevelName;
		}

		public void setFirstLevelName(String firstLevelName) {
			this.firstLevelName = firstLevelName;
		}

		/**
		 * Null until setSecondLevelList is called; the list is stored by reference, so later
		 * changes to it show through the getter.
		 */
		private List<SeconedLevel> secondLevelList;

		public List<SeconedLevel> getSecondLevelList() {
			return secondLevelList;
		}

		public void setSecondLevelList(List<SeconedLevel> cecondLevelList) {
			this.secondLevelList = cecondLevelList;
		}

		public class SeconedLevel{
			private String secondLevelName;
			private List<ThirdLevel> thirdLevelList;
			private String firstLevelName;
			
			public String getSecondLevelName() {
				return secondLevelName;
			}

			public void setSecondLevelName(String secondLevelName) {
				this.secondLevelName = secondLevelName;
			}
			
			public List<ThirdLevel> getThirdLevelList() {
				return thirdLevelList;
			}

			public void setThirdLevelList(List<ThirdLevel> thirdLevelList) {
				this.thirdLevelList = thirdLevelList;
			}

			public String getFirstLevelName() {
				return firstLevelName;
			}

			public void setFirstLevelName(String firstLevelName) {
				this.firstLevelName = firstLevelName;
			}
		}

		public class ThirdLevel{
			private String thirdLevelName;
			private String cityName;
			private String districtName;
			
			public String getThirdLevelName() {
				return thirdLevelName;
			}

			public void setThirdLevelName(String thirdLevelName) {
				this.thirdLevelName = thirdLevelName;
			}

			public String getCityName() {
				return cityName;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}

			public String getDistrictName() {
				return districtName;
			}

			public void setDistrictName(String districtName) {
				this.districtName = districtName;
			}
		}
	
}
